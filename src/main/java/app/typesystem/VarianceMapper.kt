/*
 * Maps each TypeVariance value one to one onto a TypeProjectionKind; with no else branch, an
 * unlisted value would stop the when from compiling.
 */
package app.typesystem

import wm.TypeVariance

object VarianceMapper {
    fun toTypeProjection(type: TypeVariance): TypeProjectionKind = when(type){
        TypeVariance.INVARIANT -> TypeProjectionKind.INV
        TypeVariance.IN_VARIANCE -> TypeProjectionKind.IN
        TypeVariance.OUT_VARIANCE -> TypeProjectionKind.OUT
    }
}
