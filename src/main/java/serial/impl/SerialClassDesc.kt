/*
 * This is a kotlinx.serialization descriptor for a class-kind structure. Element names, optional
 * flags and empty annotation slots are filled in order through addElement. Element descriptors and
 * type-parameter descriptors come lazily from the generated serializer. Looking an element up by
 * name works only after the final element has been added, because the name map is built at that
 * moment. Equality and hashing compare the serial name, the type-parameter descriptors, and each
 * element descriptor's serial name and kind, but not element names.
 */
package serial.impl

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.GeneratedSerializer

/**
 * 代表一个类的描述符。通过调用 [addElement] 按索引依次添加元素名称；
 * 添加最后一个元素时建立名称到索引的映射。
 */
@OptIn(InternalSerializationApi::class)
class SerialClassDesc(
    override val serialName: String,
    private val generatedSerializer: GeneratedSerializer<*>?,
    private val elementCount: Int
) : SerialDescriptor {

    /**
     * The placeholder stays in any slot that addElement has not yet written.
     */
    @PublishedApi
    internal var elementNames: Array<String> = Array(elementCount) { "[UNINITIALIZED]" }
    private var elementAnnotations: Array<List<Annotation>?> = arrayOfNulls(elementCount)
    private var elementOptional: BooleanArray = BooleanArray(elementCount)
    private var name2Index: Map<String, Int>? = null
    /**
     * Holds the index of the most recently added element, where -1 means none; addElement
     * pre-increments it, so calls beyond elementCount throw ArrayIndexOutOfBoundsException.
     */
    private var lastIndex = -1

    override val kind: SerialKind = StructureKind.CLASS

    override val elementsCount: Int
        get() = elementCount

    /**
     * When there is no generated serializer, childSerializers is empty and this throws for every
     * index.
     */
    override fun getElementDescriptor(index: Int) = childSerializers[index].descriptor

    override fun getElementName(index: Int): String = elementNames[index]

    /**
     * Returns UNKNOWN_NAME both before the map is built and for names that are not in it.
     */
    override fun getElementIndex(name: String): Int = name2Index?.get(name) ?: CompositeDecoder.UNKNOWN_NAME

    override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index] ?: emptyList()

    override fun isElementOptional(index: Int): Boolean = elementOptional[index]

    /**
     * In PUBLICATION mode concurrent first reads may each compute the value, but only one result
     * is kept.
     */
    val childSerializers: Array<KSerializer<*>> by lazy(LazyThreadSafetyMode.PUBLICATION) { generatedSerializer?.childSerializers() ?: emptyArray() }

    val typeParameterDescriptors: Array<SerialDescriptor> by lazy(LazyThreadSafetyMode.PUBLICATION) { generatedSerializer?.typeParametersSerializers()?.takeIf { it.isNotEmpty() }?.map { it.descriptor }?.toTypedArray() ?: emptyArray() }

    fun addElement(name: String, isOptional: Boolean) {
        elementNames[++lastIndex] = name
        elementOptional[lastIndex] = isOptional
        elementAnnotations[lastIndex] = null

        // For example, with elementCount 3 the third call sets lastIndex to 2 and builds the map;
        // with elementCount 0 the map is never built.
        if (lastIndex == elementCount - 1) { // last element
            initElementToIndex()
        }
    }

    /**
     * Computed once by folding each list with multiplier 31 from 1, using the same fields that
     * equals compares.
     */
    private val hashCodeValue: Int by lazy(LazyThreadSafetyMode.PUBLICATION) { serialName.hashCode().let { it * 31 + typeParameterDescriptors.contentHashCode() }.let { it * 31 + (0 until elementCount).map { getElementDescriptor(it).serialName.hashCode() }.fold(1) { r, n -> r * 31 + n } }.let { it * 31 + (0 until elementCount).map { getElementDescriptor(it).kind.hashCode() }.fold(1) { r, n -> r * 31 + n } } }

    override fun hashCode(): Int = hashCodeValue

    /**
     * Produces output such as "Foo(a: kotlin.String, b: kotlin.Int)".
     */
    override fun toString(): String = (0 until elementCount).joinToString(", ", serialName + "(", ")") { getElementName(it) + ": " + getElementDescriptor(it).serialName }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another SerialClassDesc can be equal, even if another descriptor type has the same
        // shape.
        if (other !is SerialClassDesc) return false

        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
        if (elementsCount != other.elementsCount) return false

        for (i in 0 until elementsCount) {
            if (getElementDescriptor(i).serialName != other.getElementDescriptor(i).serialName) return false
            if (getElementDescriptor(i).kind != other.getElementDescriptor(i).kind) return false
        }
        return true
    }

    private fun initElementToIndex() {
        // If two elements share a name, the later index overwrites the earlier one.
        name2Index = HashMap<String, Int>().also { for (index in elementNames.indices) it[elementNames[index]] = index }
    }
}
