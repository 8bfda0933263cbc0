package com.midera.cutanduse.dataadapters;

/**
 * Exception type that SelectCategoryAdapter catches in its guarded methods.
 */
public class CategoryAdapterException extends RuntimeException
{
}
