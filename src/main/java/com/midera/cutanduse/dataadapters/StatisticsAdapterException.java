package com.midera.cutanduse.dataadapters;

/**
 * Exception type that StatisticsAdapter catches in its guarded methods.
 */
public class StatisticsAdapterException extends RuntimeException
{
}
