// Stand-in for Glide's encoder (library internals carried by the first commit).
package h1;

public class k_2 {
}
