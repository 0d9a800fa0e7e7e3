/*
 * Mutable holder with public fields; isOpen starts true.
 */
package com.brivavex.sdkmap.model;

import java.util.List;

public class ListItem {

    public boolean isOpen = true;
    public String name;
    public int img;
    public List<String> arrays;
}
