package com.elberex.core.data

/**
 * Pass state of a material, judged from the results it has.
 */
enum class MaterialStatus {
    /*Not result yet.*/
    NOT_PASSED_YET,

    /*Has some tries but not passed yet*/
    FAILED,


    /*Has passed result*/
    PASSED
}
