/*
 * Single-field bean; callers read the salt through getResult, which stays null until set.
 */
package es.lorlalix.app.bean;

/**
 * Wraps the salt that moderador/salt returns in result.
 */
public class ResultadoLoginSalt {
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
