/*
 * Generates 64-bit snowflake-style IDs: milliseconds since a fixed epoch in the high bits, then a
 * 5-bit service id, a 5-bit machine id and a 12-bit per-millisecond counter. nextId keeps the last
 * timestamp and counter as instance state under synchronisation, so one instance should be shared
 * per service/machine pair, and distinct pairs keep concurrently running generators from producing
 * equal IDs. getNum and base62 turn an ID into a short string over a shuffled 62-character
 * alphabet.
 */
package cn.mirevo.mars.utils;

import java.util.Random;

/**
 * ID生成器
 * 最大支持32个机器,每台机器每毫秒最多生成4096个
 */
public class IdGen {
    // 开始时间截
    private static final long START_STMP = 1600000000000L;
    // 序列号占12位
    private static final long SEQUENCE_BIT = 12;
    // 机器标识占用5位
    private static final long MACHINE_BIT = 5;
    // 数据中心占用5位
    private static final long SERVICE_BIT = 5;
    // 数据中心最大的数值31
    public static final long MAX_DATACENTER_NUM = -1L ^ (-1L << SERVICE_BIT);
    // 机器标识最大数值
    public static final long MAX_MACHINE_NUM = -1L ^ (-1L << MACHINE_BIT);
    // 序列号最大值
    public static final long MAX_SEQUENCE = -1L ^ (-1L << SEQUENCE_BIT);


    /**
     * 每一部分向左的位移
     */
    private static final long MACHINE_LEFT = SEQUENCE_BIT;
    private static final long SERVICE_LEFT = SEQUENCE_BIT + MACHINE_BIT;
    /**
     * The shifts work out to 12, 17 and 22, so the elapsed-millisecond count occupies bit 22 and
     * up.
     */
    private static final long TIMESTMP_LEFT = SEQUENCE_BIT + MACHINE_BIT + SERVICE_BIT;


    // 数据中心id
    private long serviceId;
    // 机器工作id
    private long machineId;
    // 毫秒内序列(0~4095)
    private long sequence = 0L;
    // 上次生成ID使用的时间
    private long lastStmp = -1L;


    /**
     * @param serviceId    数据中心ID (0~31)
     * @param machineId    机器ID (0~31)
     */
    public IdGen(long serviceId, long machineId) {
        if (serviceId > MAX_DATACENTER_NUM || serviceId < 0) {
            throw new IllegalArgumentException("serviceId can't be greater than MAX_DATACENTER_NUM or less than 0");
        }
        if (machineId > MAX_MACHINE_NUM || machineId < 0) {
            throw new IllegalArgumentException("machineId can't be greater than MAX_MACHINE_NUM or less than 0");
        }
        this.serviceId = serviceId;
        this.machineId = machineId;
    }

    /**
     * 产生下一个ID
     */
    public synchronized long nextId() {
        long currStmp = getNewstmp();
        // Fails rather than risk reusing an ID already issued for a later millisecond.
        if (currStmp < lastStmp) {
            throw new RuntimeException("Clock moved backwards.  Refusing to generate id");
        }

        if (currStmp == lastStmp) {
            //相同毫秒内，序列号自增
            sequence = (sequence + 1) & MAX_SEQUENCE;
            //同一毫秒的序列数已经达到最大
            if (sequence == 0L) {
                // The mask wrapped the counter from 4095 to 0, so this ID moves to the next
                // millisecond with sequence 0 instead of repeating an earlier value.
                currStmp = getNextMill();
            }
        } else {
            //不同毫秒内，序列号置为0
            sequence = 0L;
        }

        lastStmp = currStmp;

        // Example: service 3, machine 5 and sequence 7 give 3<<17 | 5<<12 | 7 = 393216 + 20480 + 7
        // = 413703 below the timestamp bits.
        return (currStmp - START_STMP) << TIMESTMP_LEFT //时间戳部分
                | serviceId << SERVICE_LEFT  //数据中心部分
                | machineId << MACHINE_LEFT             //机器标识部分
                | sequence;                             //序列号部分
    }

    private long getNextMill() {
        long mill = getNewstmp();
        // Spins on the clock instead of sleeping until it passes the last used millisecond.
        while (mill <= lastStmp) {
            mill = getNewstmp();
        }
        return mill;
    }

    private long getNewstmp() {
        return System.currentTimeMillis();
    }

    //Base62: [0-9A-Za-z] 打乱顺序
    public final static char[] Base62 = "rC1g6XU3kBDjoNfQnW0x4dO29EhqbaZHLG5vz7FJKAYSRuy8stMmcIVwpPlieT".toCharArray();

    public static String base62(long num) {
        StringBuilder sb = new StringBuilder();
        int remainder = 0;
        long scale = 62;
        // Example: 125 gives remainder 1, then the quotient 2 ends the loop, so the string is
        // Base62[2] followed by Base62[1].
        while (num > scale - 1) {
           /*
           10进制转62进制 采用除62,然后取模62，直到最后的值小于62为止
           然后把每次得到的值从数组里面取出，最后拼接，最后面通过除62到的数小于62了，
           最后的值也要从数组中获得，所以最后需要append(Base62[(int) num])
           最后得到的sb需要反转一下*/
            remainder = (int) (num % scale);
            sb.append(Base62[remainder]);
            num = num / scale;
        }
        sb.append(Base62[(int) num]);
        return sb.reverse().toString();
    }

    synchronized public String getNum(){
        long id = nextId();
        return base62(id);
    }


    /**
     * Benchmark: builds a generator with random ids, prints 100000 encoded IDs and then the
     * elapsed milliseconds.
     */
    public static void main(String[] args) {
        Random rand = new Random();
        long datacenterId = rand.nextInt(31); //一个数据中心一个服务ID
        long machineId = rand.nextInt(31); //每一台服务器一个ID
        IdGen snowFlake = new IdGen(datacenterId, machineId);

        long start = System.currentTimeMillis();
        for (int i = 0; i < 100000; i++) {
            long id =  snowFlake.nextId();
            String num = base62(id);
            System.out.println(num);
        }
        System.out.println(System.currentTimeMillis() - start);
    }


}
