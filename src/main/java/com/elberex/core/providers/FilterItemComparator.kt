package com.elberex.core.providers

class FilterItemComparator : Comparator<FilterItem> {

    /**
     * Position in this array sets the order of attestation filters ahead of the module order.
     */
    private val attestationOrder: Array<String> = arrayOf(
        "tests",
        "interviews",
        "competency",
    )

    // Возвращает null, если хотя бы один из типов не входит в array
    private fun compareCustom(array: Array<String>, first: List<String>, two: List<String>): Int? {
        val firstTwoModules = first.firstOrNull()
        val secondTwoModules = two.firstOrNull()
        // Applies only when both first types are listed, e.g. tests before interviews gives index
        // 0 versus 1, so -1.
        return if (firstTwoModules in array && secondTwoModules in array) {
            array.indexOf(firstTwoModules).compareTo(array.indexOf(secondTwoModules))
        } else {
            null
        }
    }

    override fun compare(o1: FilterItem, o2: FilterItem): Int {
        // A listed type goes ahead of an unlisted one; two unlisted types fall back to module
        // order.
        compareCustom(attestationOrder, o1.types, o2.types)?.let { return it }
        val firstListed = o1.types.firstOrNull() in attestationOrder
        val secondListed = o2.types.firstOrNull() in attestationOrder
        if (firstListed != secondListed) return if (firstListed) -1 else 1
        return o1.order.compareTo(o2.order)
    }
}
