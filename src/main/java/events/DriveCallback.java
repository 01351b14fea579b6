package events;

// Called with the position of the drive list item that was clicked
public interface DriveCallback {
    void onDrive(int position);
}
