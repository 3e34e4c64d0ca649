/*
 * Holds a media file's path, display name and byte size as text, and converts that size to
 * megabytes.
 */
package com.lorsaria.memorycleaner.files;

public class MediaFile {
	
	private String fileName;
	private String displayName;
	private String size;
	
	public MediaFile(String mData, String mDisplayName, String mSize){
		this.fileName = mData;
		this.displayName = mDisplayName;
		this.size = mSize;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public float getSizeInMB(){
		long sizeinBytes = 0;
		try {			 
			sizeinBytes = Long.parseLong(size);
	        
		} catch(NumberFormatException nfe) {
		    System.out.println("NumberFormatException: " + nfe.getMessage());
		}
		// An unparsable size leaves 0 and yields 0.0, while "5242880" yields 5.0.
		return (float)sizeinBytes/(1024*1024);
	}
}
