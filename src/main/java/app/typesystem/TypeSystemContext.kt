/*
 * Declares, without implementing, what a type checker asks of opaque markers:
 * EpisodesClickListener for any type, CustomClickListener for simple ones, FavoriteClickListener
 * for flexible ones, PreviewBarListener for captured ones, LogCallbackOnError for type
 * constructors, PushMessageHelper for type parameters and LogCallback for arguments. Each method
 * tests a marker, converts it to another kind, or reads one of its parts. A caller therefore walks
 * from a type to its constructor, parameters and arguments through this one interface.
 */
package app.typesystem

/**
 * Operations on type, constructor and argument markers used by type checking.
 */
interface TypeSystemContext : TypeEqualityChecker
{
    // Type related
    fun isMarkedNullable(type: EpisodesClickListener): Boolean

    fun isPrimitiveType(type: CustomClickListener): Boolean

    fun isStubType(type: EpisodesClickListener): Boolean

    fun withNullability(type: EpisodesClickListener, nullable: Boolean): EpisodesClickListener

    fun isError(type: EpisodesClickListener): Boolean

    fun isDynamic(type: EpisodesClickListener): Boolean

    fun isNullableType(type: EpisodesClickListener): Boolean

    fun isFlexible(type: EpisodesClickListener): Boolean

    fun isDefinitelyNotNullType(type: EpisodesClickListener): Boolean

    fun hasFlexibleNullability(type: EpisodesClickListener): Boolean

    fun makeDefinitelyNotNullOrNotNull(type: EpisodesClickListener): EpisodesClickListener

    fun asSimpleType(type: EpisodesClickListener): CustomClickListener

    fun asFlexibleType(type: EpisodesClickListener): FavoriteClickListener

    // Unlike lowerBound and upperBound below, these two accept any type marker rather than only a
    // flexible one.
    fun lowerBoundIfFlexible(type: EpisodesClickListener): CustomClickListener

    fun upperBoundIfFlexible(type: EpisodesClickListener): CustomClickListener

    // Gives the number of indexes that getArgument can be asked for on the same type.
    fun argumentsCount(type: EpisodesClickListener): Int

    fun getArgument(type: EpisodesClickListener, index: Int): LogCallback

    fun asTypeArgument(type: EpisodesClickListener): LogCallback

    fun intersectTypes(types: List<EpisodesClickListener>): EpisodesClickListener

    // Simple type related

    fun isSingleClassifierType(type: CustomClickListener): Boolean

    fun isStubSimpleType(type: CustomClickListener): Boolean

    fun isSimpleTypeMarkedNullable(type: CustomClickListener): Boolean

    fun isClassType(type: CustomClickListener): Boolean

    fun isIntegerLiteralType(type: CustomClickListener): Boolean

    fun withSimpleNullability(type: CustomClickListener, nullable: Boolean): CustomClickListener

    // typeConstructor below gives the same kind of marker from a general type.
    fun simpleTypeConstructor(type: CustomClickListener): LogCallbackOnError

    // Read the list back with argumentListSize and getArgumentFromList; TypeArgumentList is one
    // such list.
    fun asArgumentList(type: CustomClickListener): MoreClickListener

    fun getArgumentOfSimple(type: CustomClickListener, index: Int): LogCallback

    fun asCapturedType(type: CustomClickListener): PreviewBarListener

    // originalOfDefinitelyNotNull goes the opposite way, from this marker back to a simple type.
    fun asDefinitelyNotNullType(type: CustomClickListener): BaseDialogFragment

    fun possibleIntegerTypes(type: CustomClickListener): Collection<EpisodesClickListener>

    fun fastCorrespondingSupertypes(type: CustomClickListener, constructor: LogCallbackOnError): List<CustomClickListener>

    // captureStatus reads a TypeCheckingMode back from a captured type.
    fun captureFromArguments(type: CustomClickListener, mode: TypeCheckingMode): CustomClickListener

    fun originalOfDefinitelyNotNull(type: BaseDialogFragment): CustomClickListener

    // Flexible type related

    fun lowerBound(type: FavoriteClickListener): CustomClickListener

    fun upperBound(type: FavoriteClickListener): CustomClickListener

    fun asDynamicType(type: FavoriteClickListener): PreferenceStorage

    // Captured type related

    fun isProjectionNotNull(type: PreviewBarListener): Boolean

    fun isOldCapturedType(type: PreviewBarListener): Boolean

    fun lowerType(type: PreviewBarListener): EpisodesClickListener

    fun captureStatus(type: PreviewBarListener): TypeCheckingMode

    fun capturedTypeConstructor(type: PreviewBarListener): ControllerVisibilityListener

    fun projection(constructor: ControllerVisibilityListener): LogCallback

    // TypeConstructor related

    fun typeConstructor(type: EpisodesClickListener): LogCallbackOnError

    // Pairs with parametersCount, which gives how many parameter indexes there are.
    fun getParameter(typeConstructor: LogCallbackOnError, index: Int): PushMessageHelper

    fun areEqualConstructors(c1: LogCallbackOnError, c2: LogCallbackOnError): Boolean

    fun isInlineClass(typeConstructor: LogCallbackOnError): Boolean

    fun getTypeParameter(typeConstructor: LogCallbackOnError): PushMessageHelper

    fun isAnyConstructor(typeConstructor: LogCallbackOnError): Boolean

    fun isNothingConstructor(typeConstructor: LogCallbackOnError): Boolean

    fun isClassTypeConstructor(typeConstructor: LogCallbackOnError): Boolean

    fun isIntersection(typeConstructor: LogCallbackOnError): Boolean

    fun isIntegerLiteralTypeConstructor(typeConstructor: LogCallbackOnError): Boolean

    fun isDenotable(typeConstructor: LogCallbackOnError): Boolean

    fun parametersCount(typeConstructor: LogCallbackOnError): Int

    fun supertypes(typeConstructor: LogCallbackOnError): Collection<EpisodesClickListener>

    fun getTypeParameterClassifier(typeConstructor: BaseTvFragment): PushMessageHelper

    // Type parameter related

    fun getParameterVariance(parameter: PushMessageHelper): TypeProjectionKind

    fun hasRecursiveBounds(parameter: PushMessageHelper, selfConstructor: LogCallbackOnError): Boolean

    // Type argument related

    fun isStarProjection(argument: LogCallback): Boolean

    fun getType(argument: LogCallback): EpisodesClickListener

    fun getVariance(argument: LogCallback): TypeProjectionKind

    fun argumentListSize(arguments: MoreClickListener): Int

    fun getArgumentFromList(arguments: MoreClickListener, index: Int): LogCallback
}
