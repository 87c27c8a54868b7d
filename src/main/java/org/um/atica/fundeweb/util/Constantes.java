package org.um.atica.fundeweb.util;

/**
 * <p>
 * Title:Constantes.java
 * </p>
 * 
 * <p>
 * Descripcion: Constantes y configuracion del instalador. El servidor FTP se
 * indica con las propiedades del sistema fundeweb.ftp.host y
 * fundeweb.ftp.port.
 * </p>
 */
public class Constantes {

	/** Directorio de FundeWeb dentro de FUNDEWEB_HOME. */
	public static final String DIRECTORIO_FUNDEWEB = "fundeweb";

	/** Hilos de descompresion, uno por cada barra de progreso parcial. */
	public static final Integer MAX_THREAD_DESCOMPRESION = 3;

	/** Reintentos de descarga y descompresion de un fichero. */
	public static final Integer MAX_REINTENTOS = 3;

	/** Fichero con la version de la instalacion. */
	public static final String FICHERO_VERSION = "version.txt";

	/** Descriptor de operaciones de una actualizacion. */
	public static final String FICHERO_COMANDOS = "comandos.xml";

	/** Servidor FTP de las versiones de FundeWeb. */
	public static final String FTP_HOST = System.getProperty("fundeweb.ftp.host", "localhost");

	/** Puerto del servidor FTP. */
	public static final int FTP_PUERTO = Integer.getInteger("fundeweb.ftp.port", 21);

	/** Usuario del servidor FTP. */
	public static final String FTP_USUARIO = "anonymous";
}
