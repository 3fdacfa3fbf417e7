/*
 * Entry point with no package that passes its arguments to Install.main.
 */
import com.quaveria.elements.dx.install.Install;

public class NEInstall {
	public NEInstall() {
	}

	public static void main(String[] parms) {
		Install.main(parms);
	}
}
