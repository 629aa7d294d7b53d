package kr.belvirex.torlevel.data

/**
 * 키-값 영속화 추상화. 플랫폼별 구현은 [platformStore] 로 제공한다.
 */
interface Store {
    /**
     * Implementations return default when the key has no stored value.
     */
    fun getString(key: String, default: String): String
    fun putString(key: String, value: String)
}
