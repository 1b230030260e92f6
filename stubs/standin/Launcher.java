// Stands in for the terminal's power and run control: starts the menu in a JVM of its own with
// the stand-in agent, at the panel given, and starts it again when the terminal restarts (a
// reboot, or going offline at a panel) until it ends for good.
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Launcher
{
	public static void main(String[] args) throws Exception
	{
		String jar = new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		String panel = args.length > 0 ? args[0] : "1";
		Terminal.set("restart.panel", null); // a restart asked for by a run without the launcher
		while (panel != null)
		{
			List<String> cmd = new ArrayList<String>();
			cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
			for (String p : new String[] { "terminal.state", "terminal.data" })
				if (System.getProperty(p) != null)
					cmd.add("-D" + p + "=" + System.getProperty(p));
			cmd.add("-javaagent:" + jar);
			cmd.add("-cp");
			cmd.add(jar);
			cmd.add("Projects.ConfigurationMenu.Startup");
			cmd.add(panel);
			new ProcessBuilder(cmd).inheritIO().start().waitFor();
			Terminal.load();
			panel = Terminal.get("restart.panel", null);
			if (panel != null)
				Terminal.set("restart.panel", null);
		}
	}
}
