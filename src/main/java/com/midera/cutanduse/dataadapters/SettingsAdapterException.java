package com.midera.cutanduse.dataadapters;

/**
 * Exception type that SettingsAdapter catches in its guarded methods.
 */
public class SettingsAdapterException extends RuntimeException
{
}
