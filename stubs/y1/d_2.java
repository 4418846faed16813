// Stand-in for Glide's encoder registry entry (library internals carried by the first commit): only the members its callers use.
package y1;

public class d_2 {
    public Class a;
    public h1.k_2 b;
}
