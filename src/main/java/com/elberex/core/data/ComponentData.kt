package com.elberex.core.data

/**
 * Components are keyed by their runtime class, so an entity holds at most one component per class
 * and adding another of the same class replaces the old one.
 */
class ComponentData(
    @PublishedApi internal val data: HashMap<Class<*>, Any> = HashMap()
) {
    constructor(init: ComponentData.() -> Unit) : this() {
        init.invoke(this)
    }

    constructor(vararg items: Any) : this() {
        // Each item is added through unaryPlus, which skips null, so later items of the same class
        // overwrite earlier ones.
        items.forEach { +it }
    }

    inline fun <reified T> get() : T? = get(T::class.java)

    inline fun <reified T> getComponent(): T? = get(T::class.java)

    inline fun <reified T> getComponentWith(): T? = get(T::class.java)

    inline fun <reified T> getByType(): T? = get(T::class.java)

    fun <T> getComponent(cls: Class<T>): T? = get(cls)

    inline fun <reified T> getComponent(default: () -> T?): T? = get(T::class.java) ?: default()

    /**
     * The component of type T; T may be nullable, giving null when there is none.
     */
    inline fun <reified T> getData(): T = data.values.firstOrNull { it is T } as T

    fun <T> getData(cls: Class<T>): T? = get(cls)

    /**
     * Returns null both when the class is absent and when the stored value is not an instance of
     * the requested type.
     */
    operator fun <T> get(cls: Class<T>) = data[cls] as? T

    operator fun <T : Any> get(cls: kotlin.reflect.KClass<T>): T? = get(cls.java)

    operator fun plusAssign(item: Any) {
        data[item.javaClass] = item
    }

    operator fun minusAssign(item: Any) {
        minusAssign(item.javaClass)
    }

    operator fun minusAssign(item: Class<*>) {
        data.remove(item)
    }

    operator fun Any?.unaryPlus() {
        this?.let { plusAssign(it) }
    }

    /**
     * Removal goes by the argument's class, so any instance of that class removes the stored
     * component, not only an equal one.
     */
    operator fun Any?.unaryMinus() {
        this?.let { minusAssign(it) }
    }

    override fun toString(): String {
        return data.map { "${it.key.simpleName}(${it.value})" }.toString()
    }

    /**
     * Checks only for a component of the same class as component; the stored value itself is not
     * compared.
     */
    operator fun contains(component: Any) = data.contains(component.javaClass)

    override fun equals(other: Any?): Boolean {
        if (other !is ComponentData) {
            return false
        }
        if (this === other) return true

        // The differing defaults, 0 and -1, make two distinct entities without an IdComponent
        // never equal.
        val thisId = ((data[IdComponent::class.java] as? IdComponent)?.id) ?: 0
        val thatId = ((other.data[IdComponent::class.java] as? IdComponent)?.id) ?: -1

        val thisTypeId = ((data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId)
        val thatTypeId = ((other.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId)
        val thisUuid = ((data[UuidComponent::class.java] as? UuidComponent)?.uuid)
        val thatUuid = ((other.data[UuidComponent::class.java] as? UuidComponent)?.uuid)
        val thisIsGroupIndicator = ((data[IsGroupComponent::class.java] as? IsGroupComponent))
        val thatIsGroupIndicator = ((other.data[IsGroupComponent::class.java] as? IsGroupComponent))
        // Equality uses only the id, type id, uuid and group marker; every other component is
        // ignored.
        return thisId == thatId
                && thisTypeId == thatTypeId
                && thisUuid == thatUuid
                && thisIsGroupIndicator == thatIsGroupIndicator
    }

    /**
     * Mixes in only what equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = ((data[IdComponent::class.java] as? IdComponent)?.id) ?: 0
        result = 31 * result + (((data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId) ?: 0)
        result = 31 * result + ((data[UuidComponent::class.java] as? UuidComponent)?.uuid.hashCode())
        result = 31 * result + IsGroupComponent::class.java.hashCode()
        result = 31 * result + ComponentData::class.java.hashCode()

        return result
    }

    operator fun <T> contains(cls: Class<T>): Boolean = data[cls] != null
}

/** The component of type T in a ComponentData's map, as callers that hold the map read it. */
inline fun <reified T> Map<Class<*>, Any>.get(): T? = this[T::class.java] as? T
