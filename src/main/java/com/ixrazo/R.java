package com.ixrazo;

public final class R {

	private R () {}
}
