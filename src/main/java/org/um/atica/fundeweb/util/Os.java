package org.um.atica.fundeweb.util;

/**
 * <p>
 * Title:Os.java
 * </p>
 * 
 * <p>
 * Descripcion: Datos del sistema operativo en el que se ejecuta el
 * instalador.
 * </p>
 */
public class Os {

	/** Nombre del sistema operativo. */
	public static final String OS_NAME = System.getProperty("os.name");

	/**
	 * @return true si el sistema es Windows
	 */
	public static boolean isWindows() {
		// os.name is read once, when the class loads.
		return OS_NAME.startsWith("Windows");
	}

	/**
	 * @return true si el sistema es Windows XP
	 */
	public static boolean isWindowsXp() {
		// Only an exact "Windows XP" matches.
		return OS_NAME.equals("Windows XP");
	}

	/**
	 * @return true si el sistema es Linux
	 */
	public static boolean isLinux() {
		return OS_NAME.startsWith("Linux");
	}

	/**
	 * @return true si el sistema es Mac
	 */
	public static boolean isMac() {
		return OS_NAME.startsWith("Mac");
	}

	/**
	 * @return true si la arquitectura es de 64 bits
	 */
	public static boolean is64Bits() {
		// os.arch describes the JVM, so a 32-bit JVM on a 64-bit system reports 32 bits.
		return System.getProperty("os.arch").contains("64");
	}
}
