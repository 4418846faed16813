// Stand-in for Glide's Encoder (library internals carried by the first commit).
package com.bumptech.glide.load;

public interface Encoder {
}
