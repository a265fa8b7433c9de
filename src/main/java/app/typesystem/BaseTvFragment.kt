/*
 * A marker extending LogCallbackOnError; TypeSystemContext takes it in getTypeParameterClassifier.
 */
package app.typesystem

interface BaseTvFragment : LogCallbackOnError
