package org.um.atica.fundeweb.util.files;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.logging.Logger;

import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.ParametersUtils;
import org.um.atica.fundeweb.xml.ficherocomandos.ReplaceOnFileType;

/**
 * <p>
 * Title:ReplaceFileFinder.java
 * </p>
 * 
 * <p>
 * Descripcion: Recorre un arbol de ficheros y, en cada fichero cuya ruta
 * cumple la expresion regular, sustituye el texto buscado por el de
 * reemplazo.
 * </p>
 */
public class ReplaceFileFinder extends SimpleFileVisitor<Path> {

	/** LOG. */
	private static Logger log = Logger.getLogger(ReplaceFileFinder.class.getName());

	/** Expresion regular de las rutas. */
	private String regExp;

	/** Operacion de reemplazo. */
	private ReplaceOnFileType reemplazo;

	/**
	 * Constructor.
	 * 
	 * @param regExp
	 *            expresion regular sobre rutas formateadas
	 * @param reemplazo
	 *            operacion de reemplazo
	 */
	public ReplaceFileFinder(String regExp, ReplaceOnFileType reemplazo) {
		this.regExp = regExp;
		this.reemplazo = reemplazo;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
		// matches() must cover the whole formatted path, so regExp has to describe full paths, as
		// rutaToRegExp builds them.
		if (FicherosUtil.formatearRuta(file.toString()).matches(regExp)) {
			log.info("Reemplazando en el fichero: " + file);
			// ISO-8859-1 maps each byte to one char and back, so the bytes outside the replaced
			// text are written back unchanged whatever the file's encoding.
			String contenido = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
			// The replacement is resolved against the context for each file. replace() is literal
			// and changes every occurrence.
			contenido = contenido.replace(reemplazo.getSearch(),
					ParametersUtils.parameterExpressionParser(reemplazo.getReplace()));
			Files.write(file, contenido.getBytes(StandardCharsets.ISO_8859_1));
		}
		return FileVisitResult.CONTINUE;
	}
}
