/*
 * Builds 64-bit ids from the milliseconds since EPOCH shifted left 22 bits, with datacenterId at
 * bit 17, workerId at bit 12 and a 12-bit per-millisecond sequence. nextId is synchronized, so
 * calls on one instance are serialized over the shared sequence and lastTimestamp.
 * getFlowIdWorkerInstance returns one shared instance with both ids set to 1.
 */
package com.valsadex.owner.network;

/**
 * 雪花算法生成唯一id（41位时间戳 + 5位数据中心 + 5位机器 + 12位序列）
 */
public class IdWorker {
    private static final long EPOCH = 1577836800000L; // 2020-01-01
    private static final long WORKER_ID_BITS = 5L;
    private static final long DATACENTER_ID_BITS = 5L;
    private static final long SEQUENCE_BITS = 12L;
    /**
     * Equals 4095, the low 12 bits, so the sequence wraps to 0 after 4096 ids in one millisecond.
     */
    private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);

    private static final IdWorker FLOW_ID_WORKER = new IdWorker(1, 1);

    private final long workerId;
    private final long datacenterId;
    private long sequence = 0L;
    private long lastTimestamp = -1L;

    /**
     * Neither id is masked, so values outside 0 to 31 overlap the neighbouring bit fields.
     */
    public IdWorker(long workerId, long datacenterId) {
        this.workerId = workerId;
        this.datacenterId = datacenterId;
    }

    public static IdWorker getFlowIdWorkerInstance() {
        return FLOW_ID_WORKER;
    }

    public synchronized long nextId() {
        long timestamp = System.currentTimeMillis();
        if (timestamp < lastTimestamp) {
            // 时钟回拨时沿用上次的时间戳
            timestamp = lastTimestamp;
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            // When the sequence wraps, this spins until the clock passes lastTimestamp, so the new
            // millisecond starts with sequence 0.
            if (sequence == 0) {
                while (timestamp <= lastTimestamp) {
                    timestamp = System.currentTimeMillis();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // Example with the shared instance: 1 ms after EPOCH with sequence 0 gives (1 << 22) | (1
        // << 17) | (1 << 12) = 4194304 + 131072 + 4096 = 4329472.
        return ((timestamp - EPOCH) << (WORKER_ID_BITS + DATACENTER_ID_BITS + SEQUENCE_BITS))
                | (datacenterId << (WORKER_ID_BITS + SEQUENCE_BITS))
                | (workerId << SEQUENCE_BITS)
                | sequence;
    }
}
