package app.core

import android.annotation.SuppressLint

// Carries only a lint suppression.
@SuppressLint("KotlinNullnessAnnotation")
class NullnessSuppression
