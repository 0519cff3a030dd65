package net.sf.oval;

/**
 * This enum defines the target of a constraint definition.
 */
public enum ConstraintTarget
{

	/**
	 * Apply the constraint definition to the keys of maps.
	 */
	KEYS,

	/**
	 * Apply the constraint definition to the values of a container.
	 */
	VALUES,

	/**
	 * Apply the constraint definition recursively to nested values.
	 */
	RECURSIVE,

	/**
	 * Apply the constraint definition to the container itself.
	 */
	CONTAINER;
}
