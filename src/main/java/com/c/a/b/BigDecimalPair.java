package com.c.a.b;

import java.math.BigDecimal;

public class BigDecimalPair {
	private BigDecimal first, second;

	public BigDecimalPair(double first, double second) {
		this.first = new BigDecimal(first);
		this.second = new BigDecimal(second);
	}
	
	public BigDecimal getFirst() {
		return first;
	}

	public BigDecimal getSecond() {
		return second;
	}
}
