/*
 * Mutable holder of a page label, a selection flag and an index.
 */
package helloworld.com.projecthelloworld.model;

public final class PageInfo {

    public String pageNum;
    public boolean isSelected = false;
    public int index;
}
