/*
 * Wraps a single DetalleEquipo in a result field. The class itself does not implement
 * Serializable.
 */
package es.lorlalix.app.bean;

public class ResultDetalleEquipo {
	
	private DetalleEquipo result;

	public DetalleEquipo getResult() {
		return result;
	}

	public void setResult(DetalleEquipo result) {
		this.result = result;
	}

}
