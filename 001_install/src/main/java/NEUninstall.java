/*
 * Entry point with no package that passes its arguments to Uninstall.main.
 */
import com.quaveria.elements.dx.install.Uninstall;

public class NEUninstall {

	public static void main(String[] parms) {
		Uninstall.main(parms);
	}
}
