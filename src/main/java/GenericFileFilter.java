import java.io.File;
import java.io.FileFilter;

/* Class to filter files by name using wildcard characters.
   Directories are accepted or rejected as a whole.
   Supported patterns:
   = *.*		: any file
   = *.tst		: files ending with ".tst"
   = test.* 	: files starting with "test."
   Any other pattern accepts no file.
*/
public class GenericFileFilter implements FileFilter {

	private String pattern;
	private boolean includeDirs;

	public GenericFileFilter(String pattern) {
		this(pattern, true);
	}

	public GenericFileFilter(String pattern, boolean includeDirectories) {
		this.pattern = pattern;
		this.includeDirs = includeDirectories;
	}

   /**
	* Returns true if the file can be accepted.
	* @param file file to test against pattern
	* @return boolean true if the file has been accepted.
	*/
	public boolean accept(File file) {

		// Directories skip the pattern entirely.
		if (file.isDirectory()) return includeDirs;

		String fileName = file.getName();

		// This has to be tested before "*." because "*.*" also starts with "*.".
		if (pattern.equals("*.*")) {
			//special case *.* (any file)
			return true;
		} else if (pattern.startsWith("*.")) {
			//special case *.filetype
			String fileType = pattern.substring(pattern.indexOf(".") + 1);

			// Everything after the first dot is the suffix, so "*.tar.gz" matches names ending
			// ".tar.gz". Matching is case-sensitive.
			return fileName.endsWith("." + fileType);

		} else if (pattern.endsWith(".*")) {
			//special case filename.*
			String baseName = pattern.substring(0, pattern.lastIndexOf("."));

			// The base runs up to the last dot, so "a.b.*" requires names to start with "a.b.".
			return fileName.startsWith(baseName + ".");
		} else {
			return false;
		}
	}


}
