package org.dalreza.example;

/**
 * Example process run by the REF server: a running total.
 */
public class Accumulator {

	private int total = 0;

	public Integer add(Integer value) {
		total += value;
		return total;
	}

	public Integer total() {
		return total;
	}

	public Integer square(Integer value) {
		return value * value;
	}
}
