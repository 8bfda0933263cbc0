package com.midera.cutanduse.dataadapters;

/**
 * One row of SelectCategoryAdapter: the category's code, the file name of its render picture and
 * its name.
 */
public class CategoryItem {
    public String code;
    public String renderFile;
    public String name;

    public CategoryItem(String code, String renderFile, String name) {
        this.code = code;
        this.renderFile = renderFile;
        this.name = name;
    }

    public String getCode() { return code; }
    public String getRenderFile() { return renderFile; }
    public String getName() { return name; }
}
