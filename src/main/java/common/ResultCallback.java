package common;

/**
 * 接收一次操作的结果
 *
 * @param <T> 结果码的类型
 * @param <U> 结果内容的类型
 */
public interface ResultCallback<T, U> {
    /**
     * The content may be null, and what it means depends on the operation.
     */
    void onResult(T result, U content);
}
