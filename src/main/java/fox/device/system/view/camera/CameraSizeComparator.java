/*
 * Orders camera sizes by width and then by height, ascending when the flag is true and descending
 * when it is false; CameraActivity uses descending order so the largest sizes come first.
 */
package fox.device.system.view.camera;

import android.hardware.Camera.Size;

import java.util.Comparator;

/**
 * Camera尺寸比较器<br>
 *
 */
public class CameraSizeComparator implements Comparator<Size>
{
    /**
     * True gives ascending order; the constructor always overwrites this value.
     */
    private boolean flag = true;

    public CameraSizeComparator(boolean flag)
    {
        this.flag = flag;
    }

    public int compare(Size lhs, Size rhs)
    {
        if (flag)
        {
            if (lhs.width > rhs.width)
            {
                return 1;
            }
            else if (lhs.width == rhs.width)
            {
                if (lhs.height > rhs.height)
                    return 1;
                else if (lhs.height == rhs.height)
                    return 0;
                else
                    return -1;
            }
            else
                return -1;
        }
        else
        {
            // Mirror of the ascending branch: 1920x1080 sorts before 1280x720, and 1280x960 before
            // 1280x720.
            if (lhs.width > rhs.width)
            {
                return -1;
            }
            else if (lhs.width == rhs.width)
            {
                if (lhs.height > rhs.height)
                    return -1;
                else if (lhs.height == rhs.height)
                    return 0;
                else
                    return 1;
            }
            else
                return 1;
        }
    }
}
