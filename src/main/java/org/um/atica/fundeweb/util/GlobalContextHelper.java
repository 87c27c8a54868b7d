package org.um.atica.fundeweb.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.um.atica.fundeweb.ThreadInstalador;
import org.um.atica.fundeweb.commands.CommandFactory;
import org.um.atica.fundeweb.controllers.Controlador;

/**
 * <p>
 * Title:GlobalContextHelper.java
 * </p>
 * 
 * <p>
 * Descripcion: Contexto global de la ejecucion. Los valores de texto se
 * guardan con los nombres que usan las expresiones ${nombre}.
 * </p>
 */
public class GlobalContextHelper {

	/** Contexto. */
	private static Map<String, Object> contexto = Collections.synchronizedMap(new HashMap<String, Object>());

	/**
	 * Obtiene un valor del contexto.
	 * 
	 * @param nombre
	 *            nombre del valor
	 * @return valor o null si no existe
	 */
	public static Object get(String nombre) {
		// The synchronized map makes single get and put calls atomic, but not a read followed by a
		// write. Keys are the names used in ${...}, so ${rutaInstalacion} resolves to the value
		// stored here.
		return contexto.get(nombre);
	}

	public static void putRutaInstalacion(String rutaInstalacion) {
		contexto.put("rutaInstalacion", rutaInstalacion);
	}

	public static String getRutaInstalacion() {
		return (String) contexto.get("rutaInstalacion");
	}

	public static void putVersionPadre(String versionPadre) {
		contexto.put("versionPadre", versionPadre);
	}

	public static String getVersionPadre() {
		return (String) contexto.get("versionPadre");
	}

	public static void putVersionFix(String versionFix) {
		contexto.put("versionFix", versionFix);
	}

	public static String getVersionFix() {
		return (String) contexto.get("versionFix");
	}

	public static void putSO(String so) {
		contexto.put("so", so);
	}

	public static String getSO() {
		return (String) contexto.get("so");
	}

	public static void putArquitectura(String arquitectura) {
		contexto.put("arquitectura", arquitectura);
	}

	public static String getArquitectura() {
		return (String) contexto.get("arquitectura");
	}

	public static void putFundeWebHome(String fundeWebHome) {
		contexto.put("fundeWebHome", fundeWebHome);
	}

	public static String getFundeWebHome() {
		return (String) contexto.get("fundeWebHome");
	}

	/**
	 * No getter exists for this value or the user; they are read through get() or as
	 * ${fundeWebUserHome} and ${usuario}.
	 */
	public static void putFundeWebUserHome(String fundeWebUserHome) {
		contexto.put("fundeWebUserHome", fundeWebUserHome);
	}

	public static void putUsuario(String usuario) {
		contexto.put("usuario", usuario);
	}

	public static void putControlador(Controlador controlador) {
		contexto.put("controlador", controlador);
	}

	public static void putCommandFactory(CommandFactory commandFactory) {
		contexto.put("commandFactory", commandFactory);
	}

	/**
	 * Obtiene el hilo del controlador registrado.
	 * 
	 * @return hilo del controlador
	 */
	public static ThreadInstalador getThread() {
		// A controller must be registered with putControlador first; otherwise the cast value is
		// null and this throws NullPointerException.
		return ((Controlador) contexto.get("controlador")).getThread();
	}
}
