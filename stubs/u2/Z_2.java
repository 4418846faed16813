// Stand-in for the measurement client's source type (library internals carried by the first commit).
package u2;

public class Z_2 {
}
