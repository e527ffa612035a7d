package cgl.globalmmcs.avportlet.util;

public class LauncherInfo
{
    public String filename;

    public String commandLine;

    public int flags;

    /**
     * 
     * @param Filename
     *    Name of launched program.
     * @param CommandLine
     *    Associated command line.
     * @param Flags
     *    Launch flags.
     */
    public LauncherInfo( String Filename, String CommandLine, int Flags )
    {
      filename = new String   ( Filename );
      commandLine = new String( CommandLine );
      flags = Flags;
    }
    public LauncherInfo() {
      filename = new String( "" );
      commandLine = new String( "" );
      flags = 0;
    }

}
