/*
 * Checks that FilaClasificacion's string getters add home and away counts and subtract goals, and
 * read 0 while a needed value is unset.
 */
package es.lorlalix.app.bean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The standings row's sums and goal difference, with values missing.
 */
public class FilaClasificacionTest {

	@Test
	public void sumasYDiferencia() {
		FilaClasificacion f = new FilaClasificacion();
		f.setGanados_casa(5);
		f.setGanados_fuera(3);
		f.setEmpatados_casa(2);
		f.setPerdiods_fuera(4);
		assertEquals("8", f.getGanados());
		assertEquals("0", f.getEmpatados());
		assertEquals("0", f.getPerdidos());
		assertEquals("0", f.getGolAverage());
		// With both losing counts set, 1 + 4 gives 5. Goals need both sides too, so 12 against
		// nothing still reads 0, and then 12 − 15 gives −3.
		f.setPerdidos_casa(1);
		f.setGoles_favor("12");
		assertEquals("5", f.getPerdidos());
		assertEquals("0", f.getGolAverage());
		f.setGoles_contra("15");
		assertEquals("-3", f.getGolAverage());
	}
}
