/*
 * Holds one permission name as a compile-time string constant, nested under Manifest.permission.
 */
package at.technikum.mti.fancycoverflow;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.telratra.app.permission.MIPUSH_RECEIVE";
	}
}
