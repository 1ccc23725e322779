package melvovik.jocula.speedbooster.activity;

/**
 * Cools the CPU by closing the background apps that keep it busy: the same work as
 * CleanRAMActivity.
 */
public class CoolDownCPUActivity extends CleanRAMActivity {
}
