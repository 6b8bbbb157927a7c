/*
 * Serializable wrapper for one ResultadoLoginUsuario. Its fixed id 1L must stay unchanged for
 * copies serialized earlier to be read back.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;

public class ResultadoLogin implements Serializable {
	private static final long serialVersionUID = 1L;
	private ResultadoLoginUsuario result;
	
	public ResultadoLoginUsuario getResult() {
		return result;
	}
	public void setResult(ResultadoLoginUsuario result) {
		this.result = result;
	}
}
