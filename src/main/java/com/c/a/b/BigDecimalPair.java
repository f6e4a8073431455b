package com.c.a.b;

import java.math.BigDecimal;

public class BigDecimalPair {
	private BigDecimal first, second;

	public BigDecimalPair(double first, double second) {
		this.first = BigDecimal.valueOf(first);
		this.second = BigDecimal.valueOf(second);
	}
	
	public BigDecimal getFirst() {
		return first;
	}

	public BigDecimal getSecond() {
		return second;
	}
}
