/*
 * Non-reentrant flag guarded by the object's monitor: obtain takes the flag and returns true when
 * it is free, otherwise false, and release frees it. With maxLockTime other than -1, a held lock
 * is granted anyway after maxLockTime refusals.
 */
package fox.core.util;

/***
 * 互斥锁
 * 假设有一个互斥锁，这个锁本身维护一个boolean类型的状态，
 * 比如是否被占用，我们使用两个修改状态的方法obtain()，
 * release()，前者是判断锁是否被占用，后者释放这个锁，
 * 每次用完以后都要释放，否则会发生死锁情况，我们引入
 * 这个锁的目的是为了维护资源的唯一性，所以我们在做
 * 方法实现时，还要加入同步机制防止并发抢夺资源，使用
 * synchronized关键字
 * 
 * 构造函数有一个有参与无参，有参的构造函数有一个超时重试功能，
 * 传入一个整型参数，就是重试次数，当第一次尝试没有成功时，系统
 * 记录这个超时时间，一直等到超时时间结束后，默认获取锁成功。
 *
 */
public class Mutex {
	private boolean authorization = false;
	private int maxLockTime = -1;
	private int lockTime;

	public Mutex(int maxLockTime) {
		this.maxLockTime = maxLockTime;
		lockTime = maxLockTime;
	}
	public Mutex() {
		this(-1);
	}
	public synchronized boolean obtain(){
		if(!authorization){
			authorization = true;
			return true;
		}else{
			// E.g. maxLockTime 2 while held: calls return false (lockTime 1), false (0), then true
			// with lockTime reset to 2, and authorization stays true.
			if(maxLockTime!=-1){
				if(lockTime>0){
					lockTime--;
				}else{
					lockTime = maxLockTime;
					return true;
				}
			}
			return false;
		}
	}

	public synchronized void release() {
		authorization = false;
		if(maxLockTime!=-1){
			lockTime = maxLockTime;
		}
	}
}
