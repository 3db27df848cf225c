/*
 * Extracts the report template bundled on the classpath at /report/report.zip into a destination
 * directory: the zip is copied to destination/report.zip, unpacked there, then deleted.
 */
package com.midarix.qa.util.invoker.service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.zeroturnaround.zip.ZipUtil;

public class ReportWritter {
	
	public void copyZip(String destination) throws IOException {
	    InputStream is = ReportWritter.class.getResourceAsStream("/report/report.zip");
	 
	    String targetPath = destination + "/report.zip";
	    File targetFile = new File(targetPath);
	    
	    System.out.println("Target Zip File " + targetFile.getPath());
	    FileUtils.copyInputStreamToFile(is, targetFile);
	 
	    System.out.println("Unzipping File " + targetFile.getPath());
	    ZipUtil.unpack(targetFile, new File(destination));
	    System.out.println("Success Unzipping " + targetFile.getPath());
	    
	    // Reached only when copying and unpacking did not throw, so a failed run leaves report.zip
	    // in place.
	    targetFile.delete();
	}
	
}
