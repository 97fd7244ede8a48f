/*
 * Checks Kotlin's javaObjectType for each primitive type: each one maps to its java.lang wrapper
 * class, and the primitive void class maps to java.lang.Void. A non-primitive class, and also a
 * primitive array class, comes back unchanged.
 */
package app.reflect

import org.junit.Assert.assertEquals
import org.junit.Test

class JavaObjectTypeTest {
    @Test
    fun boxesEachPrimitiveAndKeepsOtherClasses() {
        assertEquals(java.lang.Boolean::class.java, Boolean::class.javaObjectType)
        assertEquals(java.lang.Character::class.java, Char::class.javaObjectType)
        assertEquals(java.lang.Byte::class.java, Byte::class.javaObjectType)
        assertEquals(java.lang.Short::class.java, Short::class.javaObjectType)
        assertEquals(java.lang.Integer::class.java, Int::class.javaObjectType)
        assertEquals(java.lang.Float::class.java, Float::class.javaObjectType)
        assertEquals(java.lang.Long::class.java, Long::class.javaObjectType)
        assertEquals(java.lang.Double::class.java, Double::class.javaObjectType)
        // Kotlin has no KClass literal for void, so the primitive class is reached through
        // Void.TYPE and turned into a KClass.
        assertEquals(java.lang.Void::class.java, java.lang.Void.TYPE.kotlin.javaObjectType)
        assertEquals(String::class.java, String::class.javaObjectType)
        assertEquals(IntArray::class.java, IntArray::class.javaObjectType)
    }
}
