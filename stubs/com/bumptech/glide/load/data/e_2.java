// Stand-in (Glide internals carried by the first commit): only the members its callers use.
package com.bumptech.glide.load.data;

public interface e_2 {
}
