package core;

import unnamed.Actor;

/**
 * The screens of the game (everything but the screen base itself). Its static block methods stop
 * the actor that is being moved (actor) in one direction; collisions call them.
 */
public abstract class Terrain extends Screen {
	/** The actor whose move is being checked against the colliders. */
	public static Actor actor;

	public static void blockLeft() {
		actor.canLeft = false;
	}

	public static void blockRight() {
		actor.canRight = false;
	}

	public static void blockUp() {
		actor.canUp = false;
	}

	public static void blockDown() {
		actor.canDown = false;
	}
}
