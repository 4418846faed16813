// Stand-in for Glide's encoder registry entry (library internals carried by the first commit): only the members its callers use.
package y1;

public class d_2 {
    public Class a;
    public com.bumptech.glide.load.Encoder b;
}
