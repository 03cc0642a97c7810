package com.example.wherearethey.ui

/**
 * نموذج بيانات النتائج المطابقة للاستغاثات الطبية (Medical Notices)
 */
data class MedicalMatchCandidate(
    val id: Int,
    val uniqueCode: String,
    val fullName: String,
    val city: String,
    val ageEstimate: Int,
    val gender: String,
    val matchScore: Double,
    val photoUrl: String?
)
