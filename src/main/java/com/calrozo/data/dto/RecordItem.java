/*
 * Holds a recording's file path, name and length as plain strings.
 */
package com.calrozo.data.dto;

public class RecordItem {
    public String filePath;
    public String fileName;
    public String fileLength;
}
