/*
 * Holds a major.minor.patch version with an optional pre-release label and orders versions by a
 * packed numeric key. Ordering, equality and hashing all ignore preRelease, so 1.0.0-beta equals
 * 1.0.0 and compares to it as 0.
 */
package app.validation

import java.math.BigInteger

class SemanticVersion(val major: Int, val minor: Int, val patch: Int, val preRelease: String) :
  Comparable<SemanticVersion> {
  companion object {
    private val CENTRAL_ZERO = SemanticVersion(0, 0, 0, "")
    val DEFAULT = SemanticVersion(0, 1, 0, "")
    private val CENTRAL_ONE = SemanticVersion(1, 0, 0, "")
  }

  // Packs the three parts into one number so versions order by major, then minor, then patch.
  private val bigInteger by lazy {
    // Each part gets 32 bits, so 1.2.3 becomes (1 shl 64) or (2 shl 32) or 3 and no minor or patch
    // value can outweigh a higher major.
    BigInteger.valueOf(
      major.toLong()
    ).shiftLeft(32).or(BigInteger.valueOf(minor.toLong()))
      .shiftLeft(32).or(BigInteger.valueOf(patch.toLong()))
  }
  override fun compareTo(other: SemanticVersion): Int = this.bigInteger.compareTo(other.bigInteger)
  override fun equals(other: Any?): Boolean {
    if (other !is SemanticVersion) {
      return false
    }
    return major == other.major && minor == other.minor && patch == other.patch
  }
  /**
   * Built from the same three parts that equals compares, so equal versions hash alike.
   */
  override fun hashCode(): Int {
    var result = 17
    result = 31 * result + major
    result = 31 * result + minor
    return 31 * result + patch
  }

  override fun toString() = buildString {
    // A blank label adds nothing, so (1, 2, 3, "rc1") prints as 1.2.3-rc1 and (1, 2, 3, " ") as
    // 1.2.3.
    val suffix = if (preRelease.isBlank()) "" else "-$preRelease"
    append(major)
    append(".")
    append(minor)
    append(".")
    append(patch)
    append(suffix)
  }
}
