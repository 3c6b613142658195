/*
 * Static file-system helpers built on java.io.File and Android StatFs, for creating, renaming,
 * copying, reading, writing and deleting files and directories. Most methods catch any Throwable
 * and rethrow it wrapped in DocsToGoException. deleteRecursively, fileSize and availableSpace
 * instead report failure through their return value. Reads go through LocalFileInputStream into a
 * DataBuffer using a pooled 64 KiB array, and writes go through SyncingFileOutputStream.
 */
package unnamed;

import android.os.StatFs;

import java.io.File;
import java.io.OutputStream;

public class FileUtils {
   
	/**
	 * An existing file is deleted first so the new file starts empty; the results of delete and
	 * createNewFile are not checked, so only thrown errors are reported.
	 */
	public static void createFile(String path) {
		
		Throwable err = null;
		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			// create if doesn't exists
			file.createNewFile();
		} catch (Throwable t) {
			err = t;
		}
		
		if (err != null)
			throw new DocsToGoException(err);
	}
	
	
	public static void renameFile(String fullPath, String newName) {
		
		Throwable err = null;
		try {
			File file = new File(fullPath);
			
			String parentDir = file.getParent();
			String newFullName = parentDir + "/" + newName;
			
			File newFile = new File(newFullName);
			
			// return true on success
			boolean renamed = file.renameTo(newFile);
			// The coded DocsToGoException thrown here is caught just below and wrapped again, so
			// callers receive it as the cause of the outer exception.
			if (!renamed)
				throw new DocsToGoException(-38);
		} catch (Throwable t) {
			err = t;
		}
		
		if (err != null)
			throw new DocsToGoException(err);
	}
	
	
	public static String uniqueFileName(String path) {
		
		// Example: for /sd/docs/report.txt, with FileTypes.getExtension giving txt, the candidates
		// tried are report.txt, report_1.txt, report_2.txt and so on. A folder /sd/docs/Work/
		// gives Work, Work_1 and so on, and the trailing slash is added back at the end.
		boolean isDir = path.endsWith("/");
		String workingPath = null;
		
		if (isDir) {
			// strip off the trailing slash
			workingPath = path.substring(0, path.lastIndexOf('/'));
		}
		
		// strip off everything up to and including the last remanining '/'
		String filename;
		if (isDir) {
			filename = workingPath.substring(workingPath.lastIndexOf('/') + 1);
		} else {
			filename = path.substring(path.lastIndexOf('/') + 1);
		}
		
		// path of containing folder, including trailing slash
		String folderPath;
		if (isDir) {
			folderPath = workingPath.substring(0, workingPath.length() - filename.length());
		} else {
			folderPath = path.substring(0, path.length() - filename.length());
		}
		
		// name depends on whether we have a folder or a file
		// for folders, there is no '.', so filename == basename
		String extension;
		if (isDir) {
			extension = "";
		} else {
			// extension includes preceding '.'
			extension = "." + FileTypes.getExtension(filename);
		}
		
		// separate the file name from its extension
		int basenameLen = filename.length() - extension.length();
		String candidatePath = folderPath + filename;
    	try {
    		String basename = filename.substring(0, basenameLen);
    		int dupIndex = 1;
    		
    		for (;;) {
    			Throwable err = null;
    			File candidateFile = null;
    			try {
    				candidateFile = new File(candidatePath);
    			} catch (Throwable t) {
    				err = t;
    			}
    			// When building the File fails, one character is dropped from the base name and
    			// the same dupIndex is retried. Once the base name is a single character, the
    			// error is rethrown.
    			if (err != null) {
    				// shorten the base name and try again
    				if (basename.length() > 1) {
        				basename = basename.substring(0, basename.length() - 1);
        				candidatePath = folderPath + basename + "_"
								+ String.valueOf(dupIndex) 
								+ extension;
    				} else {
    					throw err;
    				}
    				continue;
    			}
    				
    			if (!candidateFile.exists())
    				break;
    					
    			candidatePath = folderPath + basename + "_"
    									+ String.valueOf(dupIndex) 
    									+ extension;
    			++dupIndex;
    		}
    	} catch (Throwable t) {
    		throw new DocsToGoException(t);
    	}
    	
    	if (isDir)
    		candidatePath = candidatePath + '/';
    	
		return candidatePath;
	}
	
    
    public static void copyFile(String source, String target, 
    										FloatPredicate progressCallback) {
    	
    	File targetFile = null;
    	
    	OutputStream out = null;
    	LocalFileInputStream in = null;
    	
    	Throwable err = null;
    	try {
    		targetFile = new File(target);
    		if (targetFile.exists())
    			targetFile.delete();
    		// create if doesn't exists
    		targetFile.createNewFile();
    		out = new SyncingFileOutputStream(targetFile);
    	
    		File sourceFile = new File(source);
    		int length = (int) sourceFile.length();
    		
    		in = new LocalFileInputStream(sourceFile);
    		
    		// The copy length is fixed from the source size before the loop. Example: a
    		// 150000-byte file is read in 65536, 65536 and 18928 bytes, reporting progress of
    		// about 0.437, 0.874 and 1.0; an empty source makes no callback.
    		int pos = 0;
    		byte[] buf = new byte[65536];
    		while (pos < length) {
    			int bytesRead = Math.min(buf.length, length - pos);
    			bytesRead = in.read(buf, 0, bytesRead);
    			if (bytesRead == -1) break;
    			out.write(buf, 0, bytesRead);
    			pos += bytesRead;
    			if (progressCallback != null) {
    				float progress = (float) pos / (float) length;
    				progressCallback.accept(progress);	// notify
    			}
    		}
    		out.flush();
    	} catch (Throwable t) {
    		// The partly written target is removed before the error is rethrown; errors during
    		// this cleanup are ignored so that the first error is the one reported.
    		err = t;
    		// remove the file, if created, after the error occurs
    		try {
	    		if (targetFile != null && targetFile.exists()) {
	    			// close the output stream before deleting the file
	    			if (out != null) {
	    				try {
	    					out.close();
	    				} catch (Throwable t2) {}
	    				// Setting out to null keeps the finally block from closing it a second
	    				// time.
	    				out = null;
	    			}
	    			targetFile.delete();
	    		}
    		} catch (Throwable t2) {}
    		
    	} finally {
    		try {
    			if (in != null)
    				in.close();
    			if (out != null)
    				out.close();
    		} catch (Throwable t) {}
    	}
    	if (err != null)
    		throw new DocsToGoException(err);
    }
    
    
    public static boolean deleteRecursively(File path) {
    	
    	// success reflects only the recursion into subdirectories and thrown errors; the results
    	// of deleting plain files and path itself are ignored. The first failing subdirectory
    	// stops the loop, but path.delete is still attempted. A null listFiles result throws here
    	// and is reported as false.
    	boolean success = true;
    	
		try {
			if (path.exists()) {
				if (path.isDirectory()) {
					File[] files = path.listFiles();
					for (int i = 0; i < files.length; ++i) {
						if (files[i].isDirectory()) {
							// stop and report failure on the 
							// first failure
							success = deleteRecursively(files[i]);
							if (!success) break; 
						} else {
							files[i].delete();
						}
					}
				}
				// delete the file or directory itself
				path.delete();
			}
		} catch (Throwable t) {
			success = false;
		}

		return success;
    }
    
    
    public static EndianByteBuffer readFileData(String path, int length) {
    	DataBuffer data = FileUtils.readBytes(path, length);
    	return data.getDelegate();
    }
    
    
	public static DataBuffer readBytes(String path, int length) {

		DataBuffer data = new DataBuffer();

		Throwable err = null;
		LocalFileInputStream in = null;
		// The pooled array is released in finally so it goes back to the pool on every path.
		byte[] buffer = ByteArrayPool.acquire(65536);
		try {
			File file = new File(path);
			int remaining = 0;
			if (file.exists() && file.canRead()) {
				remaining = (int) file.length();
			}
			// A length of -1 means the whole file; any other length is capped at the file size.
			// Example: reading 70000 from a 100000-byte file takes 65536 and then 4464 bytes. A
			// missing or unreadable file gives a total of 0, so the loop does not run.
			int totalSize = (length == -1) ? remaining 
										   : Math.min(length, remaining);
			int offset = 0;
			in = new LocalFileInputStream(file);
			int byteCount = 0;
			while (offset < totalSize) {
				if (byteCount == -1) break;
				int size = Math.min(totalSize - offset, buffer.length);
				byteCount = in.read(buffer, 0, size);
				if (byteCount != -1) {
					data.write(buffer, 0, byteCount);
					offset += byteCount;
				}
			}
			data.setPosition(offset);
		} catch (Throwable t) {
			err = t;
		} finally {
			ByteArrayPool.release(buffer);
			try {
				if (in != null)
					in.close();
			} catch (Throwable t) {
			}
		}
		if (err != null)
			throw new DocsToGoException(err);

		return data;
	}
	
	
	public static void writeData(EndianByteBuffer buffer, String path) {
		
    	OutputStream out = null;
     	Throwable err = null;
        try {
         	out = new SyncingFileOutputStream(path);
        	// Writes getLimit() bytes starting at getOffset() of the backing array; the finally
        	// block closes the stream even if the write fails.
        	out.write(buffer.getBuffer(), buffer.getOffset(), 
        								  buffer.getLimit());
         	out.flush();
        } catch (Throwable t) {
        	err = t;
        } finally {
        	if (out != null) try {out.close();} catch (Throwable t) {}
        }
        if (err != null)
        	throw new DocsToGoException(err);
	}
	
	
	public static void writeBuffer(DataBuffer buffer, String path) {
		writeData(buffer.getDelegate(), path);
	}
	
	
	public static void deleteFile(String path) {
		
		Throwable err = null;
		try {
			// A false result from delete is not reported; only thrown errors become
			// DocsToGoException.
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		} catch (Throwable t) {
			err = t;
		}
		
		if (err != null)
			throw new DocsToGoException(err);
	}
	

	public static boolean fileExists(String path) {
		
		File file = new File(path);
		return file.exists();
	}


	public static boolean isReadOnly(String filename) {

    	boolean readOnly = false;
    	Throwable err = null;
    	try {
    		File file = new File(filename);
    		// Only an existing, readable, non-writable file gives true; a missing or unreadable
    		// file gives false.
    		if (file.exists()) {
    			if (file.canRead()) {
    				if ( ! file.canWrite() ) {
    					readOnly = true;
    				}
    			}
    		}
    	} catch (Throwable t) {
    		err = t;
    	}
    	if (err != null)
    		throw new DocsToGoException(err);
    	
        return readOnly;
	}
	
	
    public static boolean isReadable(String filename) {

    	boolean readable = false;
    	Throwable err = null;
    	try {
    		File file = new File(filename);
    		if (file.exists()) {
    			if (file.canRead()) {
    				readable = true;
    			}
    		}
    	} catch (Throwable t) {
    		err = t;
    	}
    	if (err != null)
    		throw new DocsToGoException(err);
    	
        return readable;
    }
	
    
    public static int fileSize(String filename) {
    	
    	// A missing file, or any error, gives 0.
    	int length = 0;
    	try {
    		File file = new File(filename);
        	if (file.exists()) {
        		length = (int) file.length();
        	}
    	} catch (Throwable t) {}

        return length;
    }
    
    
    public static long availableSpace(String path) {
    	
    	long availSpace = 0;
    	try {
	    	StatFs fs = new StatFs(path);
	    	if (fs != null) {
		    	int availBlocks = fs.getAvailableBlocks();
		    	int blockSize = fs.getBlockSize();
		    	// availBlocks is cast to long before multiplying to avoid int overflow: 1000000
		    	// blocks of 4096 bytes give 4096000000, which is beyond the int maximum of
		    	// 2147483647.
		    	availSpace = (long) availBlocks * blockSize;
	    	}
    	} catch (Throwable t) {
    		t.printStackTrace();
    	}
    	return availSpace;
    }
    
    
    public static void makeDirectory(String path) {
    	
    	Throwable err = null;
    	try {
	        File file = new File(path);
	        if (!file.exists()) {
	        	// mkdirs also creates missing parent directories; its result is not checked, and
	        	// an existing path is left as it is, even if it is a plain file.
	        	file.mkdirs();
	        	
	        }
    	} catch (Throwable t) {
    		err = t;
    	}
    	if (err != null) 
    		throw new DocsToGoException(err);
    }	
}
