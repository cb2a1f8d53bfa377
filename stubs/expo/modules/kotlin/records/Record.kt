// Stand-in for the Expo modules runtime (the host program, which can't run here): records.
package expo.modules.kotlin.records

/** A class that JavaScript objects convert to and from, field by field. */
interface Record

/** Marks a Record field that is read from and written to the JavaScript object under its name. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Field
