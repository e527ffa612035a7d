package cgl.globalmmcs.avportlet.util;

public class LauncherWin32 {

	static {
		System.loadLibrary("Launcher_Win32");
	}

	/** Launch a program. */
	public native boolean LaunchWin32(LauncherInfo info);

	/** Get Windows Directory. */
	public native String GetWindowsDirectoryWin32();

	/** Get System Directory. */
	public native String GetSystemDirectoryWin32();

	/** Check the native version. */
	public native boolean CheckNativeVersion(String option, String version);

	/** Check for Windows 9x. */
	public native boolean Check9x();
	
	/** Get Proxy Auto Config URL from the MSIE Setting */
	public native String getProxyAutoConfigURL();
	
	/** Register one server file */
	public native boolean RegisterServer(String filename);

	private static boolean s_loaded = false;

}
