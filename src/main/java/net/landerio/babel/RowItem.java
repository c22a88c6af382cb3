/*
 * Plain holder for one list row's title, image reference and type code.
 */
package net.landerio.babel;

public class RowItem {
    public String mTitle;
    public String mImage;
    public int mType;

    RowItem(String title, String image, int type) {
        mTitle = title;
        mImage = image;
        mType = type;
    }
}
